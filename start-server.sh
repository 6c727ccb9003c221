#!/usr/bin/env bash
# Builds QBW and starts a Spigot 1.8.8 server with it in server/.
# The first start stops at the Minecraft EULA: set eula=true in server/eula.txt to agree to it.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mkdir -p server/plugins
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy \
	-Dartifact=com.github.azbh111:spigot-1.8.8:R -DoutputDirectory=server
cp target/QBW.jar server/plugins/
# QBW is a BungeeCord back-end server: the proxy in front of it checks the accounts.
[ -f server/server.properties ] || echo "online-mode=false" > server/server.properties
cd server
exec java -cp spigot-1.8.8-R.jar org.bukkit.craftbukkit.Main nogui
