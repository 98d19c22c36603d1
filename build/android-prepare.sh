#!/bin/bash
# Android build step run by Maven (exec-maven-plugin, phase generate-sources).
# Needs: Debian packages aapt, android-framework-res, unzip, and gcc.
#
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#     and extracts their classes into target/classes (main) and target/test-classes (test-only)
#  2. runs aapt: R.java for the app package and every AAR package (--extra-packages) into
#     target/generated-sources/r, and the compiled resources into target/resources.ap_
#     (read by Robolectric through com/android/tools/test_config.properties)
#  3. builds the stand-in of the native library wltdecode (stubs/native) into target/native
#
# usage: build/android-prepare.sh <project basedir> <project build directory>
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$OUT/generated-sources/r

for tool in "$AAPT" unzip gcc; do
  command -v "$tool" >/dev/null || { echo "missing $tool: apt-get install aapt android-framework-res unzip gcc" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

# 1: unpack AARs, merge their classes
main_aars=()
for scope in main test; do
  src=$OUT/aar-files/$scope
  [ -d "$src" ] || continue
  if [ $scope = main ]; then classes=$OUT/classes; else classes=$OUT/test-classes; fi
  mkdir -p "$classes"
  while IFS= read -r -d '' aar; do
    rel=${aar#"$src"/}
    dest=$OUT/aars/$scope/${rel%/*}
    rm -rf "$dest"
    mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    if [ $scope = main ]; then main_aars+=("$dest"); fi
    for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  done < <(find "$src" -name '*.aar' -print0 | sort -z)
  rm -f "$classes/META-INF/MANIFEST.MF"
done

# 2: aapt
res_args=(-S "$BASE/src/main/res")   # the app's own res first: its values win
pkgs=()
for dir in "${main_aars[@]}"; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
rm -rf "$GEN"
mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${extra[@]}" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

# 3: the wltdecode stand-in (JNI), on the library path of the tests and the start
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$OUT/native"
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
  -o "$OUT/native/libwltdecode.so" "$BASE/stubs/native/wltdecode.c"
