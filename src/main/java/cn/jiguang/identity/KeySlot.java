package cn.jiguang.identity;

/**
 * A key of the legacy store, with the value to write there (null removes the key).
 */
final class KeySlot {

    final String key;
    final String value;

    private KeySlot(String key, String value) {
        this.key = key;
        this.value = value;
    }

    static KeySlot appKeyEncrypted() {
        return new KeySlot("appkey_n", null);
    }

    static KeySlot appKeyPlain() {
        return new KeySlot("appkey", null);
    }

    KeySlot withValue(String value) {
        return new KeySlot(key, value);
    }
}
