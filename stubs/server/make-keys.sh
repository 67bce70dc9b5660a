#!/bin/sh
# Stand-in for the app's API server: makes its self-signed key, the test trust store and the hosts file.
# Run from the project root; each file is made only when it is missing.
set -e
DIR=target/server
PASS=giftshop
NAMES="api.giftshop.example api.shop.example www.shop.example www.giftshop.example api.m.taobao.com"
mkdir -p "$DIR"

if [ ! -f "$DIR/keystore.p12" ]; then
    SAN=$(for n in $NAMES; do printf 'dns:%s,' "$n"; done | sed 's/,$//')
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
        -storetype PKCS12 -keystore "$DIR/keystore.p12" -storepass "$PASS" -keypass "$PASS" \
        -dname "CN=api.giftshop.example, O=Gift Shop Test" -ext "SAN=$SAN"
    rm -f "$DIR/server.crt" "$DIR/truststore.p12"
fi

if [ ! -f "$DIR/server.crt" ]; then
    keytool -exportcert -rfc -alias server -keystore "$DIR/keystore.p12" -storepass "$PASS" \
        -file "$DIR/server.crt"
fi

if [ ! -f "$DIR/truststore.p12" ]; then
    keytool -importcert -noprompt -alias server -file "$DIR/server.crt" \
        -storetype PKCS12 -keystore "$DIR/truststore.p12" -storepass "$PASS"
fi

if [ ! -f "$DIR/hosts" ]; then
    echo "127.0.0.1 $NAMES" > "$DIR/hosts"
fi
