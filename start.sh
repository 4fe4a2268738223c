#!/usr/bin/env bash
# The start: builds, then runs the stand-in servers and the app under Robolectric from its launcher Activity.
# Reads the game page's calls from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" stubs.Launcher
