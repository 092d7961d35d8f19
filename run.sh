#!/usr/bin/env bash
# Runs the app as a phone would, under Robolectric, against the CMS stand-in (stubs/cms), and plays
# the actions of the given file, one per line, printing the screen after each:
#   tap <visible text or id>   longtap <text or id>   scroll <text or id>   type <id> <text>   submit <id>
#   back   menu <title or id>   refresh   location <lat> <lng>   token <t>   push <key>=<value> ...
#   shot <file.png>   wait <ms>   relaunch
# Usage: bash run.sh [actions-file]      (for example: bash run.sh stubs/cms/start.actions)
set -euo pipefail
actions=""
if [ $# -gt 0 ]; then
  actions=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
fi
cd "$(dirname "$0")"
# Robolectric's native graphics, which `shot` draws with, exist for Linux x86_64 and macOS here.
graphics=LEGACY
case "$(uname -s)-$(uname -m)" in Linux-x86_64|Darwin-*) graphics=NATIVE ;; esac
mvn -q -B -ntp test -Dtest=fr.zenberel.run.Phone -Dsurefire.failIfNoSpecifiedTests=false \
  -Dactions="$actions" -Drobolectric.graphicsMode="$graphics"
