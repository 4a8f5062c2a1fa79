#!/usr/bin/env bash
# The start command: runs the app under Robolectric with the stand-ins up (AppStart), prints the screen it
# lands on and writes target/screen.png. Usage: bash build/start.sh [PHONE/PASSWORD] (log in first).
set -euo pipefail
cd "$(dirname "$0")/.."
# the log server's name (LogReportParameter) points at this machine, where its stand-in listens
grep -q 'logserver\.example' /etc/hosts || echo '127.0.0.1 logserver.example' >> /etc/hosts
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.login="${1:-}"
