#!/usr/bin/env bash
# Starts a screen of the app in Robolectric (the host here), with the stand-in server running and
# the app pointed at it; prints what the screen shows and, on x86_64, writes target/screen.png.
# Usage: build-tools/start.sh [ACTIVITY_CLASS] [NAME=VALUE ...]
#   no ACTIVITY_CLASS: the manifest's launcher screen. Extras: NAME=text, NAME:int=1, NAME:bool=true.
#   SECONDS_TO_RUN (default 8) is how long the main looper runs after the screen starts.
set -euo pipefail
cd "$(dirname "$0")/.."
screen=${1:-}
[ $# -gt 0 ] && shift
extras=$(IFS=';'; echo "$*")
graphics=()
[ "$(uname -m)" = x86_64 ] && graphics=(-Drobolectric.graphicsMode=NATIVE)
mvn -B -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false \
    -Dtest.redirect=false "${graphics[@]}" \
    "-Dstart.screen=$screen" "-Dstart.extras=$extras" "-Dstart.seconds=${SECONDS_TO_RUN:-8}" \
    "-Dstart.taps=${TAPS:-}"
