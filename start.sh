#!/usr/bin/env bash
# Starts the app: the server replacement on 127.0.0.1:8089, then the launcher activity under
# Robolectric (stubs/start/AppStart.java), which prints the screen's texts and writes
# target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-8089}"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" server.ApiServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -B surefire:test -Dtest=AppStart -Drazr.api.url="http://127.0.0.1:$PORT/"
