#!/usr/bin/env bash
# Starts a screen of the app in Robolectric (the host here), with the stand-in server running and
# the app pointed at it; plays the device's part for the user's TAPS steps, prints what the screen
# shows and, on x86_64, writes target/screen.png.
# Usage: build-tools/start.sh [ACTIVITY_CLASS] [NAME=VALUE ...] [-Dsetting=value ...]
#   no ACTIVITY_CLASS: the manifest's launcher screen. Extras: NAME=text, NAME:int=1, NAME:bool=true.
#   SECONDS_TO_RUN (default 8) is how long the main looper runs after the screen starts.
#   STANDIN_LOCATION (or -Dstandin.location=...) is the location stand-in's fix.
set -euo pipefail
cd "$(dirname "$0")/.."
settings=()
[ -n "${STANDIN_LOCATION:-}" ] && settings+=("-Dstandin.location=$STANDIN_LOCATION")
args=()
for arg in "$@"; do
    case $arg in -D*) settings+=("$arg") ;; *) args+=("$arg") ;; esac
done
screen=${args[0]:-}
extras=$(IFS=';'; echo "${args[*]:1}")
[ "$(uname -m)" = x86_64 ] && settings+=(-Drobolectric.graphicsMode=NATIVE)
mvn -B -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false \
    -Dtest.redirect=false "${settings[@]}" \
    "-Dstart.screen=$screen" "-Dstart.extras=$extras" "-Dstart.seconds=${SECONDS_TO_RUN:-8}" \
    "-Dstart.taps=${TAPS:-}"
