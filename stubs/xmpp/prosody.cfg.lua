-- The XMPP server of the live feedback: prosody (Debian's package) on this machine, for the tests and
-- the README start. The app's live screens log in with plain passwords over TLS (STARTTLS, with the
-- certificate prosody.sh makes) and subscribe to a live post's
-- pub-sub node; the stand-in API server (stubs/server LiveHandler) registers their accounts in-band and,
-- as admin "priberio", creates the node and publishes the feedback to it. Everything stays in memory.
pidfile = "/tmp/priberio-prosody/prosody.pid"
data_path = "/tmp/priberio-prosody"
log = { info = "/tmp/priberio-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
storage = "memory"
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
ssl = { certificate = "/tmp/priberio-prosody/xmpp.pem", key = "/tmp/priberio-prosody/xmpp.pem" }
modules_enabled = { "tls", "saslauth", "disco", "register" }
modules_disabled = { "s2s" }
admins = { "priberio@localhost", "priberio@127.0.0.1" }

VirtualHost "localhost"
VirtualHost "127.0.0.1"
Component "pubsub.localhost" "pubsub"
