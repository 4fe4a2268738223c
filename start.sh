#!/usr/bin/env bash
# The start: builds, then runs the stand-in servers and the app under Robolectric from its launcher Activity.
# Reads the game page's calls from standard input (see README). `./start.sh own-account` lists no channel plug-in.
# ACCOUNT_NOTICE=TEXT / ACCOUNT_UPGRADE=CODE:NAME[:force] in the environment: the account stand-in's notice / upgrade offer.
# REALNAME_SEPARATE=1: the real-name stand-in keeps only what its own page verified.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
own=false; [ "${1:-}" = "own-account" ] && own=true
exec java -Dsession.ownAccount=$own -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 \
  -Daccount.notice="${ACCOUNT_NOTICE:-}" -Daccount.upgrade="${ACCOUNT_UPGRADE:-}" \
  -Drealname.separate="${REALNAME_SEPARATE:-}" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" stubs.Launcher
