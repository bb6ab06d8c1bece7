#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AAR dependencies into the class folders, makes R
# with Debian's aapt and writes Robolectric's test_config.properties. Usage: prepare.sh FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res=$1
target=target

# 1. AARs: classes into target/classes (test-only ones into target/test-classes).
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes"
unpack() { # aar, class folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$unpacked/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        python3 build-tools/fix_res.py "$dir"
        touch "$dir/.done"
    fi
    if [ ! -f "$2/.aar-$name" ]; then
        [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$2"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
        done
        touch "$2/.aar-$name"
    fi
}
main_aars=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    main_aars+=("$(basename "$aar" .aar)")
done
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    [[ " ${main_aars[*]} " == *" $name "* ]] && continue
    unpack "$aar" "$target/test-classes"
done

# 2. R with aapt: the app's resources first, then each main AAR's, with an R for every package.
res_args=(-S src/main/res)
packages=()
for name in "${main_aars[@]}"; do
    dir=$unpacked/$name
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    "${res_args[@]}" "${asset_args[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Each library's R keeps only the names of its own R.txt (aapt writes the whole R into each).
python3 build-tools/trim_r.py "$target/generated-sources/r" com.cq.camera.huajuan "$unpacked" "${main_aars[@]}"

# 3. Robolectric finds the manifest and the resources through this file.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.cq.camera.huajuan
EOF
