#!/bin/bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources
# after maven-dependency-plugin has copied the AARs to target/aar (and target/aar/test).
#  1. unpack each AAR; put its classes.jar (+ libs/*.jar) into target/classes
#     (test-only AARs into target/test-aar-classes, added to surefire's class path)
#  2. aapt (v1) links src/main/res + every AAR's res against framework-res.apk (API 29):
#     writes R.java for the app package and for every library package (--extra-packages)
#     to target/generated-sources/r, and the resources APK Robolectric loads.
#  3. writes com/android/tools/test_config.properties so Robolectric finds them.
set -euo pipefail
T=$(cd "${1:?usage: build-android.sh TARGET_DIR}" && pwd)
BASE=$(cd "$(dirname "$0")" && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FW" ] || { echo "aapt/unzip/framework-res missing: run ./setup.sh" >&2; exit 1; }

X=$T/aar-unpacked
rm -rf "$X" "$T/generated-sources/r" "$T/test-aar-classes"
mkdir -p "$X" "$T/classes" "$T/generated-sources/r" "$T/test-aar-classes" "$T/test-classes/com/android/tools"

unpack() { # aar-file dest-dir classes-dir
  mkdir -p "$2" && unzip -qo "$1" -d "$2"
  for j in "$2"/classes.jar "$2"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$3"; done
  return 0
}
for a in "$T"/aar/test/*.aar; do unpack "$a" "$X/test/$(basename "$a" .aar)" "$T/test-aar-classes"; done

RES=(-S "$BASE/src/main/res"); PKGS=()
for a in "$T"/aar/*.aar; do
  d=$X/$(basename "$a" .aar); unpack "$a" "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-era values.xml that aapt v1 rejects: <id name=".."/> and a format on an android: attr
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # aapt v1 needs @+id for an id referenced before its definition (aapt2 does not)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
  # a library needs its own R class if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  -m -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -A "$BASE/src/main/assets" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.sellelin.slambook
PROPS
