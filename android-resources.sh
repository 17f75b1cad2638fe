# Unpacks the AAR dependencies onto the class path and links the app's resources with aapt:
# R.java for the app and each library, and target/resources.ap_ that Robolectric loads.
set -e
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
RES="-S src/main/res"
PKGS=
mkdir -p $T/classes $T/generated-sources/r
for a in $T/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] && unzip -qo $j -d $T/classes
  done
  if [ -d $d/res ]; then
    RES="$RES -S $d/res"
    # aapt v1 knows no <id name=".."/> tag: rewrite it as <item type="id" ..>
    find $d/res -path '*/values*' -name '*.xml' \
      -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
  fi
  [ -s $d/R.txt ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I $FW -J $T/generated-sources/r --extra-packages ${PKGS#:} -F $T/resources.ap_ \
  2> $T/aapt.log || { cat $T/aapt.log; exit 1; }
