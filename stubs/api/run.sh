#!/bin/sh
# Starts the API replacement (com.obsalia.apiserver.ApiServer) on 127.0.0.1.
# Usage: stubs/api/run.sh [port]     (port defaults to 8080)
# Run `mvn -B -q compile` in the project first: the server's class is compiled with the app into
# target/classes. It reads its answers from stubs/api/data.json (next to this script).
DIR=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$DIR/../.." && pwd)
M2=${M2_REPO:-$HOME/.m2/repository}/com/fasterxml/jackson/core
CP=$ROOT/target/classes:$M2/jackson-databind/2.12.7/jackson-databind-2.12.7.jar:$M2/jackson-core/2.12.7/jackson-core-2.12.7.jar:$M2/jackson-annotations/2.12.7/jackson-annotations-2.12.7.jar
exec java -cp "$CP" com.obsalia.apiserver.ApiServer "${1:-8080}" "$DIR/data.json"
