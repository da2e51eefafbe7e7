#!/usr/bin/env bash
# Run Robolectric tests against the current tree without Maven (and without touching target/ or pom.xml).
#   usage: /work/main/build/dev/run-test.sh src/test/java/.../FooTest.java [more test files]
# 1. finds the files that compile now (fixpoint.py: javac, drop files with errors, repeat; ~1 min) into a private dir
# 2. writes a private manifest with every compiled Activity (+ MyApplication once it compiles) and resources.ap_
# 3. compiles the given tests (other files under src/test/java that they use are pulled in) and runs them with JUnit.
# Prints javac errors of the tests, then JUnit's result. A test file must name only classes that compile.
set -uo pipefail
cd /work/main
w=$(mktemp -d /tmp/rt.XXXXXX)
echo "work dir: $w (fixpoint...)"
FP_DIR=$w python3 /work/main/build/dev/fixpoint.py "$w/good" | tail -1 || exit 1
python3 /work/main/build/dev/gen-manifest.py "$w/good" "$w/AndroidManifest.xml" >/dev/null
if grep -q 'cn/elrotia/vocation/common/MyApplication.java' "$w/good" && ! grep -q 'android:name=".common.MyApplication"' "$w/AndroidManifest.xml"; then
  sed -i 's|<application|<application\n        android:name=".common.MyApplication"|' "$w/AndroidManifest.xml"
fi
res_args=(); for d in target/aar-res/*/; do res_args+=(-S "$d"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f --auto-add-overlay -M "$w/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$w/res" "${res_args[@]}" "${assets[@]}" -F "$w/resources.ap_" > "$w/aapt.log" 2>&1 || { cat "$w/aapt.log"; exit 1; }
mkdir -p "$w/cfg/com/android/tools" "$w/test"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=cn.elrotia.vocation\n' "$w/AndroidManifest.xml" "$w/resources.ap_" > "$w/cfg/com/android/tools/test_config.properties"
cp src/test/resources/robolectric.properties "$w/cfg/" 2>/dev/null || echo 'sdk=35' > "$w/cfg/robolectric.properties"
[ -d src/test/resources ] && cp -r src/test/resources/. "$w/cfg/"
cp=$(cat /tmp/cp.txt)
main="$w/r:$w/out:/work/main/target/classes"
javac -nowarn --release 8 -encoding UTF-8 -proc:none -implicit:class -cp "$main:$cp" -sourcepath src/test/java -d "$w/test" "$@" 2>&1 | grep -v '^Note:' || true
classes=()
for f in "$@"; do c=${f#src/test/java/}; c=${c%.java}; classes+=("${c//\//.}"); done
java -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local=$HOME/.m2/repository -cp "$w/cfg:$w/test:$main:$cp" \
  org.junit.runner.JUnitCore "${classes[@]}" 2>&1 | grep -v '^\s*at org.junit\|^\s*at java.base\|^\s*at jdk.internal\|^\s*at org.robolectric' | tail -80
rm -rf "$w"
