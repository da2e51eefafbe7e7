#!/usr/bin/env bash
# Snapshot the working tree, find what compiles there, write excludes + manifest, build and test it with Maven;
# with PUSH=1 and a green run, commit the snapshot. usage: [PUSH=1] snapshot-commit.sh "message"
set -uo pipefail
snap=/tmp/snap
rm -rf $snap && mkdir -p $snap && (cd /work/main && tar cf - --exclude=./target --exclude=./.git .) | (cd $snap && tar xf -)
ln -sfn /work/shared /tmp/shared
export ROOT=$snap FP_DIR=/tmp/fpsnap
python3 /work/main/build/dev/fixpoint.py /tmp/snap-good.txt | tail -1; [ -s /tmp/snap-good.txt ] || { echo "fixpoint failed"; exit 1; }
python3 /work/main/build/dev/set-excludes.py /tmp/snap-good.txt
python3 /work/main/build/dev/gen-manifest.py /tmp/snap-good.txt
if grep -q 'cn/elrotia/vocation/common/MyApplication.java' /tmp/snap-good.txt && [ -f $snap/src/main/java/cn/elrotia/vocation/common/MyApplication.java ] && [ -n "${APP:-}" ]; then
  grep -q 'android:name=".common.MyApplication"' $snap/src/main/AndroidManifest.xml || sed -i 's|<application|<application\n        android:name=".common.MyApplication"|' $snap/src/main/AndroidManifest.xml
fi
python3 /work/main/build/dev/set-test-excludes.py
cd $snap && mvn -q -B test > /tmp/snap-test.log 2>&1; rc=$?
grep -E 'Tests run:|FAIL|BUILD|ERROR\]' /tmp/snap-test.log | head -30
echo "mvn rc=$rc"
if [ "$rc" = 0 ] && [ "${PUSH:-0}" = 1 ]; then
  cd /work/main && git --work-tree=$snap add -A && git --work-tree=$snap -c user.name=dev -c user.email=dev@example.com commit -qm "$1" && echo committed
  cp $snap/pom.xml $snap/src/main/AndroidManifest.xml /tmp/ && cp $snap/pom.xml /work/main/pom.xml && cp $snap/src/main/AndroidManifest.xml /work/main/src/main/AndroidManifest.xml
fi
