// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor (not served): an Android cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
