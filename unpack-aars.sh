# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar
# (their jars into the class folders, since Maven puts no AAR on a class path), then links the
# app's and the AARs' resources with Debian's aapt into target/resources.ap_ and R into target/gen.
set -e
cd target
res=""
packages=""
for scope in main test; do
  out=classes
  [ $scope = test ] && out=test-classes
  mkdir -p $out
  for aar in aar/$scope/*.aar; do
    dir=aar/x/$(basename $aar .aar)
    mkdir -p $dir
    unzip -qo $aar -d $dir
    for jar in $dir/classes.jar $dir/libs/*.jar; do
      if [ -f $jar ]; then unzip -qo $jar -x 'META-INF/*' -d $out; fi
    done
    if [ $scope = main ]; then
      if [ -d $dir/res ]; then res="$res -S $dir/res"; fi
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
    fi
  done
done
mkdir -p gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages ${packages#:} -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
