#!/bin/sh
# Run by the build (generate-sources): Maven puts no AAR on a class path, and an AAR's classes.jar
# holds no R. Unzips each AAR's classes onto the class path, then makes R.java for the app and
# each library, and the resource apk, with Debian's aapt; last, tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=""
pkgs=""
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  case "$d" in
    */monitor-*|*/espresso-idling-resource-*) out="$t/test-classes" ;;
    *) out="$t/classes" ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -f "$d/R.txt" ] && pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J "$t/generated-sources/r" -F "$t/allsongmusic.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/allsongmusic.ap_
android_custom_package=com.jalvodex.btsringtone.allsongmusic
END
