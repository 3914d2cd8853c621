#!/usr/bin/env bash
# Puts the AARs that Maven fetched (target/aars) on the class paths and builds the resource apk
# with Debian's aapt: the app's res plus every AAR's res, and the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf res gen && mkdir -p classes test-classes res gen
packages=()
for aar in aars/main/*.aar aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=classes; [[ $aar == aars/test/* ]] && out=test-classes
    rm -rf unpack && mkdir unpack && unzip -q -o "$aar" -d unpack
    for jar in unpack/classes.jar unpack/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [[ $out == classes && -d unpack/res && -s unpack/R.txt ]]; then
        mv unpack/res "res/$name"
        rm -rf "res/$name"/*-v3[0-9]*
        find "res/$name" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e '/<attr name="android:lStar"\/>/d' {} +
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' unpack/AndroidManifest.xml | head -1)")
    fi
done
rm -rf unpack
libs=(); for dir in res/*/; do libs+=(-S "$dir"); done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${libs[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J gen -F resources.ap_
rm gen/com/norlavik/customanimator/R.java
javac -nowarn -d classes $(find gen -name R.java)
