#!/usr/bin/env bash
# Compile-check files against the current tree (without touching target/ or pom.xml).
#   usage: /work/main/build/dev/check.sh FILE.java [FILE.java ...]      (paths relative to /work/main or absolute)
# Regenerates the app's R from src/main/res (+ the AARs' normalised res) into a private temp dir, then runs
# javac on the given files with -sourcepath src/main/java:stubs, so every class they reference is compiled too
# (errors in those referenced files are shown as well). Prints javac's errors; exit 0 = all compiled.
set -uo pipefail
cd /work/main
tmp=$(mktemp -d /tmp/check.XXXXXX); trap 'rm -rf "$tmp"' EXIT
mkdir -p "$tmp/r" "$tmp/out"
res_args=(); for d in target/aar-res/*/; do res_args+=(-S "$d"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
   -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages cn.elrotia.updater:cn.elrotia.liveview:cn.elrotia.player -J "$tmp/r" > "$tmp/aapt.log" 2>&1; then
  grep -v 'libpng warning' "$tmp/aapt.log"; echo "aapt failed"; exit 1; fi
cp=$(cat /tmp/cp.txt):/work/main/target/classes
javac -nowarn -Xmaxerrs 500 --release 8 -encoding UTF-8 -proc:none -implicit:class \
  -cp "$cp" -sourcepath src/main/java:stubs:target/generated-sources/annotations -d "$tmp/out" \
  "$tmp"/r/cn/elrotia/*/R.java "$@" 2>&1 | grep -v '^Note:'
exit ${PIPESTATUS[0]}
