# Build step run by Maven (generate-sources): unpacks the AARs, makes R with aapt,
# and makes the stand-in shop server's key pair and the test JVM's hosts file.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes test-classes
res="" packages=""
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -s "$d/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    # Robolectric's own AARs go to the tests, the app's to the app
    case "$d" in aar/androidx.test*) out=test-classes ;; *) out=classes ;; esac
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "${packages#:}"

# shop.example points at this machine in the test JVM only (surefire's argLine)
printf '127.0.0.1 shop.example\n127.0.0.1 localhost\n' > hosts
if [ ! -f trust.p12 ]; then
    rm -f shop.p12 shop.crt
    keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example \
        -ext san=dns:shop.example -keystore shop.p12 -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias shop -keystore shop.p12 -storepass changeit -file shop.crt
    keytool -importcert -noprompt -alias shop -file shop.crt -keystore trust.p12 -storetype PKCS12 -storepass changeit
fi
