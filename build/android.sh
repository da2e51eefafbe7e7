#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin into what javac and Robolectric need.
#   usage: android.sh MANIFEST APP_RES AAR_FILES BUILD_DIR CLASSES_DIR FRAMEWORK_RES_APK
# 0. unzip:   AAR_FILES/<artifactId>.aar -> BUILD_DIR/aar/<artifactId>/ (classes.jar, res/, AndroidManifest.xml, R.txt, ...)
# 1. classes: the content of every BUILD_DIR/aar/*/classes.jar and libs/*.jar -> CLASSES_DIR (target/classes)
# 2. resources, with Debian's aapt (aapt1, v10) linked against FRAMEWORK_RES_APK (API 29):
#      BUILD_DIR/generated-sources/r/**/R.java  R for the app package and for every library package whose R.txt is not empty
#      BUILD_DIR/resources.ap_                  binary resources + compiled manifest (Robolectric: android_resource_apk)
#      BUILD_DIR/aar-res/<artifactId>/          the AARs' res/ after normalisation (see below)
#      BUILD_DIR/merged-assets/                 the AARs' assets/ overlaid by the app's (MANIFEST's folder)/assets, packed into resources.ap_
# Environment: ANDROID_EXTRA_PACKAGES (colon-separated) adds packages that get an R class of their own besides the AARs'.
# Each stage is skipped when its inputs did not change since it last ran.
set -euo pipefail
manifest=$1 app_res=$2 aar_files=$3 build=$4 classes=$5 framework=$6
aar_dir=$build/aar
gen=$build/generated-sources/r
apk=$build/resources.ap_
fixed=$build/aar-res
assets=$build/merged-assets
app_assets=$(dirname "$manifest")/assets
res_stamp=$build/aapt.stamp
classes_list=$build/aar-classes.lst
classes_stamp=$classes/.aar-classes.stamp

command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

# --- 0. unzip the AARs whose content changed; forget those no longer copied -------------------------------
changed=0
mkdir -p "$aar_dir"
for f in "$aar_files"/*.aar; do
  name=$(basename "$f" .aar)
  sum=$(sha1sum < "$f" | cut -d' ' -f1)
  if [ "$(cat "$aar_dir/$name/.sha1" 2>/dev/null)" != "$sum" ]; then
    rm -rf "${aar_dir:?}/$name"; mkdir -p "$aar_dir/$name"
    unzip -qo "$f" -d "$aar_dir/$name"
    echo "$sum" > "$aar_dir/$name/.sha1"
    changed=1
  fi
done
for d in "$aar_dir"/*/; do
  d=${d%/}
  [ -f "$aar_files/${d##*/}.aar" ] || { rm -rf "$d"; changed=1; }
done
[ "$0" -nt "$res_stamp" ] && changed=1

# --- 1. library classes into target/classes ---------------------------------------------------------------
if [ "$changed" = 1 ] || [ ! -f "$classes_stamp" ]; then
  mkdir -p "$classes"
  # remove what the previous run put there (an AAR may have lost classes or been dropped)
  if [ -f "$classes_list" ]; then
    (cd "$classes" && tr '\n' '\0' < "$classes_list" | xargs -0 -r rm -f)
  fi
  : > "$classes_list"
  for jar in "$aar_dir"/*/classes.jar "$aar_dir"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -Z1 "$jar" | grep -v '/$' >> "$classes_list" || true
    unzip -qo "$jar" -d "$classes" || [ $? -eq 1 ]   # 1: warnings only (e.g. an empty classes.jar)
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  touch "$classes_stamp"
fi

# --- 2. resources -----------------------------------------------------------------------------------------
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

settings="framework=$framework extra=${ANDROID_EXTRA_PACKAGES:-}"
if [ "$changed" = 0 ] && [ -f "$apk" ] && [ -d "$gen" ] && [ -f "$res_stamp" ] && [ "$(cat "$res_stamp")" = "$settings" ] \
   && [ -z "$(find "$manifest" "$app_res" $( [ -d "$app_assets" ] && echo "$app_assets") -newer "$res_stamp" -print -quit)" ]; then
  exit 0
fi

rm -rf "$gen" "$fixed" "$assets" "$apk" "$res_stamp"
mkdir -p "$gen" "$fixed"

res_args=()
packages=()
for d in "$aar_dir"/*/; do
  d=${d%/}; name=${d##*/}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # a library needs its own R class when its R.txt lists resources
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then packages+=("$pkg"); fi
  if [ -d "$d/assets" ]; then mkdir -p "$assets"; cp -r "$d/assets/." "$assets/"; fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$fixed/$name"
  # aapt1 knows only API 29's framework: qualifiers -v30 and up reference attrs/colors it lacks (e.g. @android:color/system_*)
  find "$fixed/$name" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
  # values written for aapt2 that aapt1 rejects:
  #   <id name="x"/>                              -> <item type="id" name="x"/>
  #   <attr format="dimension" name="android:x"/> -> <attr name="android:x"/>   (aapt1 reads the format as a redefinition)
  #   <dimen name="x">30%</dimen>                 -> <item name="x" type="dimen" format="fraction">30%</item>
  find "$fixed/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # aapt1 cannot resolve @id/x used before the @+id/x that declares it in the same file
  find "$fixed/$name" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$fixed/$name")
done

if [ -n "${ANDROID_EXTRA_PACKAGES:-}" ]; then IFS=: read -r -a more <<< "$ANDROID_EXTRA_PACKAGES"; packages+=("${more[@]}"); fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
asset_args=()
if [ -d "$app_assets" ]; then mkdir -p "$assets"; cp -r "$app_assets/." "$assets/"; fi
if [ -d "$assets" ]; then asset_args=(-A "$assets"); fi

# the app's res comes first: with several -S, aapt1 gives the first directory priority
# (no resource is defined differently by two of these libraries, so their order does not matter)
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  -S "$app_res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$apk"

echo "$settings" > "$res_stamp"
