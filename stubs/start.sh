#!/usr/bin/env bash
# Starts the stand-in Bukkit server in run/ with the plug-in, the stats API stand-in on loopback
# and the update feed stand-in; console lines come from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -q -f stubs/pom.xml install
mvn -q package -DskipTests
mariadb -uroot -h127.0.0.1 -e 'CREATE DATABASE IF NOT EXISTS TestBukkit'
mkdir -p run/plugins/HungerGames
config=run/plugins/HungerGames/config.yml
[ -f $config ] || printf 'hungergames:\n  autostart: false\n  updateurl: file:%s/stubs/update-feed.rss\n' "$PWD" > $config
port=${STATS_PORT:-8089}
java -cp stubs/target/bukkit-standin.jar standin.StatsApi $port > run/stats-api.log 2>&1 &
trap "kill $!" EXIT
until (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; do sleep 0.2; done
cd run
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$port -jar ../stubs/target/bukkit-standin.jar ../target/HungerGames.jar
