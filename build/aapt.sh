#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar and runs Debian's aapt over the app's res and
# theirs: it writes the R classes (target/generated-sources/r) and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
AAR=target/aar
for f in "$AAR"/*.aar; do
  d="${f%.aar}"
  if [ ! -f "$d/classes.jar" ] || [ "$f" -nt "$d/classes.jar" ]; then
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$f")")
  fi
done
RES=(-S src/main/res)
PACKAGES=com.galdetix.epermission:com.galdetix.env:com.jaltetor.upgradeui
for d in "$AAR"/*/; do
  d="${d%/}"
  [ -d "$d/res" ] && [ "$(basename "$d")" != monitor ] || continue
  RES+=(-S "$d/res")
  PACKAGES="$PACKAGES:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$PACKAGES"
