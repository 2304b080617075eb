#!/usr/bin/env bash
# Starts the stand-in weather server (WeatherServer.java), waits until it answers, runs the given
# command, then stops the server by its pid and exits with the command's status.
cd "$(dirname "$0")/../.."
java -Djava.awt.headless=true stubs/server/WeatherServer.java stubs > stubs/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 60); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
    kill -0 $server 2>/dev/null || { cat stubs/server.log; exit 1; }
    sleep 1
done
"$@"
