#!/bin/bash
# Runs a command with the backend replacement (stubs/Backend.java) up, and stops it after:
#   bash stubs/run.sh mvn -B test
cd "$(dirname "$0")/.."
mkdir -p stubs/run; rm -f stubs/run/ready
java stubs/Backend.java > stubs/run/backend.log 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for i in $(seq 1 120); do
  [ -f stubs/run/ready ] && break
  kill -0 $backend 2>/dev/null || { cat stubs/run/backend.log; exit 1; }
  sleep 0.5
done
"$@"
