#!/bin/sh
# Run by Maven first. AndroidX POMs do not resolve under Maven: this fetches android-deps.txt's libraries
# (below each "scope type" line: group version artifacts), unpacks them and runs aapt on the resources.
set -e
cd "$(dirname "$0")"
t=$PWD/target
[ -f $t/resources.ap_ ] && exit 0
mkdir -p $t/lib $t/gen $t/tmp $t/classes $t/test-classes/com/android/tools
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
  awk 'NF == 2 {scope = $1; type = $2; next} {for (i = 3; i <= NF; i++) printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type><scope>%s</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n", $1, $i, $2, type, scope}' android-deps.txt
  echo '</dependencies></project>'
} > $t/lib/pom.xml
mvn -q -f $t/lib/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -Dmdep.useSubDirectoryPerScope=true -DoutputDirectory=$t/lib
res= pkgs=
for a in $t/lib/*/*.?ar; do
  out=$t/classes; case $a in */test/*) out=$t/test-classes;; esac
  case $a in *.jar) unzip -qo $a -d $out; continue;; esac
  d=$t/aar/${a##*/}; mkdir -p $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  [ -d $d/res ] && res="$res -S $d/res" && find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/; s/ android:lStar="[^"]*"//; /name="android:lStar"/d' {} +
  [ -s $d/R.txt ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J $t/gen -F $t/resources.ap_
rm $t/gen/com/bellevio/app/R.java
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.bellevio.app\n' \
  $PWD/src/main/AndroidManifest.xml $t/resources.ap_ > $t/test-classes/com/android/tools/test_config.properties
