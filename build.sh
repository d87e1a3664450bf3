#!/bin/sh
# Builds target/RestartPlugin.jar against stubs/, then tests it.
set -e
rm -rf target
javac -d target/stubs $(find stubs -name '*.java')
javac -encoding UTF-8 -cp target/stubs -d target/classes $(find src/main/java -name '*.java')
cp src/main/resources/plugin.yml target/classes/
jar cf target/RestartPlugin.jar -C target/classes .

# A run that fails empties its log.
run() {
    timeout 30 java -Dtimescale=$1 -cp target/classes:target/stubs org.bukkit.Bukkit > target/test.log || : > target/test.log
}
passed=0 failed=0
check() {
    for text; do
        grep -q "$text" target/test.log && passed=$((passed + 1)) || { failed=$((failed + 1)); echo "FAIL: $text"; }
    done
}
printf 'TellRaw @a {}\ntellraw @p {}\n/testrestart\ntestrestart\n' | run 1000
check "Blocked tellraw @a" "Unknown command" "don't have permission" "Manual restart in 30 seconds" \
    "Restarting NOW" "Saved the game" "RestartPlugin disabled"
run 20000 < /dev/null
check "Restarting in 60 seconds"
echo "$passed passed, $failed failed"
[ $failed = 0 ]
