#!/bin/sh
# Stand-in for a domain's stop script of the application server, which can't be had here.
# Usage: stopWebLogic.sh <user> <password> <adminurl>; it ends the server startWebLogic.sh started.
DOMAIN_HOME=$(cd "$(dirname "$0")/.." && pwd)
echo "stopWebLogic.sh (stand-in): user=$1 adminurl=$3 MW_HOME=$MW_HOME"
PID_FILE="$DOMAIN_HOME/server.pid"
if [ ! -f "$PID_FILE" ]; then
  echo "No server started in $DOMAIN_HOME"
  exit 1
fi
PID=$(cat "$PID_FILE")
kill "$PID" 2>/dev/null
while kill -0 "$PID" 2>/dev/null; do sleep 1; done
rm -f "$PID_FILE"
echo "Server $PID stopped"
