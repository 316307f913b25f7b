#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven lists into the class
# paths, then has aapt build R and the resource apk that Robolectric loads.
# Usage: android.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=() packages=() n=0
unpack() { # <aar list file> <classes folder>
    for aar in $(tr ':' ' ' < "$1"); do
        n=$((n + 1)); d=$t/aar/$n
        unzip -qo "$aar" -d $d
        for jar in $d/classes.jar $d/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
        done
        [ -d $d/res ] && res+=(-S $d/res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
    done
}
unpack $t/aars.txt $t/classes
unpack $t/test-aars.txt $t/test-classes
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I "$1" -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
# the app's Manifest class is committed source
rm $t/generated-sources/r/com/obvono/m4jam/Manifest.java
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.obvono.m4jam
EOF
