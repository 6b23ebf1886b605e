#!/bin/sh
# Stand-in for a domain's start script of the application server, which can't be had here.
# It runs the stand-in server from $MW_HOME in the foreground, and notes its process id.
DOMAIN_HOME=$(cd "$(dirname "$0")/.." && pwd)
echo "startWebLogic.sh (stand-in): MW_HOME=$MW_HOME DOMAIN_HOME=$DOMAIN_HOME"
echo $$ > "$DOMAIN_HOME/server.pid"
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$MW_HOME/wlserver/server/lib/weblogic.jar" weblogic.Server
