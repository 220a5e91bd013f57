#!/usr/bin/env bash
# Starts the app under Robolectric (see README): AppStart, or the React Native host example with "rn".
cd "$(dirname "$0")"
main=AppStart
[ "${1:-}" = rn ] && main=HostExample
extra=""
case "$(uname -m)" in x86_64|amd64) extra="-Drobolectric.graphicsMode=NATIVE" ;; esac
exec mvn -B -q test -Dtest="$main" -Dsurefire.failIfNoSpecifiedTests=false $extra
