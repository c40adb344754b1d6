#!/bin/sh
# Build step (maven-antrun, generate-sources): puts the AARs' classes on the class path,
# makes R and target/resources.ap_ with Debian's aapt, and tells Robolectric where they are.
# $1: the framework-res.apk to link against.
set -e
T=target; U=$T/aar-unpacked
mkdir -p $U $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=''; PKGS=''
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); mkdir -p $U/$n; unzip -qo $a -d $U/$n
  if [ -f $U/$n/classes.jar ]; then unzip -qo $U/$n/classes.jar -d $T/classes -x 'META-INF/*'; fi
  if [ -d $U/$n/res ]; then RES="$RES -S $U/$n/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $U/$n/AndroidManifest.xml | head -1)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
for a in $T/aar-test/*.aar; do
  n=$(basename $a .aar)
  if [ -f $T/aar/$n.aar ]; then continue; fi
  mkdir -p $U/$n; unzip -qo $a -d $U/$n
  if [ -f $U/$n/classes.jar ]; then unzip -qo $U/$n/classes.jar -d $T/test-classes -x 'META-INF/*'; fi
done
ASSETS=''
if [ -d src/main/assets ]; then ASSETS='-A src/main/assets'; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$1" --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.miredor.alarmclock\n' \
  "$B/src/main/AndroidManifest.xml" "$B/$T/resources.ap_" "$B/src/main/assets" > $T/test-classes/com/android/tools/test_config.properties
