#!/bin/sh
# Build step for the portal stand-in: makes its keys once per build folder with keytool (nothing committed).
# $1 keytool, $2 build folder, $3 BouncyCastle jar. target/portal/portal.p12: "tls" (TLS, portal.example) and "envelope" (request
# envelopes); target/portal/trust.p12 trusts the TLS certificate; target/assets/UserCert.der is the envelope certificate.
# target/res-gen/raw/keyboard_sm and target/portal/keyboard_sm.key: the keyboard's SM2 keys (SmKeys.java).
set -e
kt=$1; d=$2/portal; a=$2/assets
mkdir -p "$d" "$a"
if [ ! -f "$d/portal.p12" ]; then
  for alias in tls envelope; do
    "$kt" -genkeypair -keystore "$d/portal.p12" -storetype PKCS12 -storepass portal -alias $alias -keyalg RSA \
      -keysize 2048 -validity 3650 -dname "CN=portal.example, O=Portal stand-in" -ext SAN=dns:portal.example 2>/dev/null
  done
  "$kt" -exportcert -keystore "$d/portal.p12" -storepass portal -alias tls -file "$d/tls.cer" 2>/dev/null
  "$kt" -importcert -noprompt -keystore "$d/trust.p12" -storetype PKCS12 -storepass portal -alias portal -file "$d/tls.cer" 2>/dev/null
  # the call centre stand-in's certificate (chat.bank.example) is trusted by the same run
  "$kt" -exportcert -keystore stubs/server/stub/callcenter/callcentre.p12 -storepass changeit -alias callcentre -file "$d/callcentre.cer" 2>/dev/null
  "$kt" -importcert -noprompt -keystore "$d/trust.p12" -storetype PKCS12 -storepass portal -alias callcentre -file "$d/callcentre.cer" 2>/dev/null
fi
"$kt" -exportcert -keystore "$d/portal.p12" -storepass portal -alias envelope -file "$a/UserCert.der" 2>/dev/null
# the secure keyboard's SM2 key pair: public key as the raw resource keyboard_sm (target/res-gen), private key beside the others
"$(dirname "$kt")/java" -cp "$3" "$(dirname "$0")/SmKeys.java" "$d" "$2/res-gen/raw"
