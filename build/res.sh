#!/usr/bin/env bash
# Runs in generate-sources, after Maven has copied every AAR into target/aar: unpacks each, puts
# its classes on the class path (target/classes), links the app's res/ with the libraries' by aapt
# into R (one per package) and target/resources.ap_, and tells Robolectric where these lie.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd); t=target; gen=$t/generated-sources/r
mkdir -p $gen $t/classes $t/test-classes/com/android/tools
res=(); pkgs=()
for f in $t/aar/*.aar; do
  d=${f%.aar}; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $gen \
  -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.devs.computerquizbank
PROPS
