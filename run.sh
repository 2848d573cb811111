#!/usr/bin/env bash
# Starts the app in its host (Robolectric) against the backend replacement.
# Usage: bash run.sh [--login MOBILE] [URI]    e.g. bash run.sh --login 13800138000 'scheme://host?type=1&id=1'
set -euo pipefail
cd "$(dirname "$0")"
login=""; uri=""
while [ $# -gt 0 ]; do
  case "$1" in
    --login) login="$2"; shift 2 ;;
    *) uri="$1"; shift ;;
  esac
done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.login=$login" "-Dstart.uri=$uri"
