#!/usr/bin/env bash
# Build step bound into Maven (generate-sources): the Android parts that Maven has no plugin for.
# 1. Unpacks every AAR (copied to target/aar by maven-dependency-plugin) and its jars into target/classes.
# 2. One aapt run: R.java for the app and every library, and the resource APK Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/aapt"
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar-unpacked/$(basename "$aar" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then   # aapt v1 is stricter than the aapt2 the AARs were built with
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[a-z|]*" name="android:([^"]*)"/>|<attr name="android:\1"/>|g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's|"@id/|"@+id/|g' {} +
  fi
  rm -f "$aar"
done
args=(); pkgs=()
for d in "$T"/aar-unpacked/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$T/generated-sources/aapt"/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_" --extra-packages "$extra" 2>&1 | grep -v 'nothing matches overlay' || true
test -f "$T/generated-sources/aapt/com/jaltanex/anveshijain/R.java"
