#!/usr/bin/env bash
# Called by the pom in generate-sources, from target/: unpacks each aar that Maven copied to aar/,
# puts its classes on the classpath, compiles the app's and the libraries' resources with aapt into
# app.ap_ and R classes (r/), and tells Robolectric where the manifest and app.ap_ are.
set -e
base=$1 framework=$2
mkdir -p classes test-classes r
res='' pkgs=''
for scope in compile test; do
  out=classes; [ $scope = test ] && out=test-classes
  for aar in aar/$scope/*.aar; do
    d=exploded/$(basename $aar .aar); mkdir -p $d; unzip -qo $aar -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
      [ -f $jar ] && unzip -qo $jar -d $out -x 'META-INF/*'
    done
    if [ $scope = compile ] && [ -d $d/res ]; then
      res="$res -S $d/res"
      pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
    fi
  done
done
aapt package -f --auto-add-overlay -M $base/src/main/AndroidManifest.xml -S $base/src/main/res $res \
  -I $framework --extra-packages ${pkgs#:} -m -J r -F app.ap_
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $base/src/main/AndroidManifest.xml $PWD/app.ap_ \
  > test-classes/com/android/tools/test_config.properties
