#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
# target/classes (test-only ones to target/aar/test-classes), and aapt makes R.java and the resources
# .apk from src/main/res and each AAR's res. Run by the build (exec-maven-plugin).
set -e
cd "$(dirname "$0")/.."
t=target
res=() pkgs=()
for aar in $(cd $t/aar/test && find . -name '*.aar' | sort); do
  dir=$t/aar/x/${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$t/aar/test/$aar" -d "$dir"
  if [ -f "$t/aar/main/$aar" ]; then out=$t/classes; else out=$t/aar/test-classes; fi
  mkdir -p $out
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $out
  done
  [ -f "$t/aar/main/$aar" ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -f "$dir/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.apk
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dalmetia.allapps
END
