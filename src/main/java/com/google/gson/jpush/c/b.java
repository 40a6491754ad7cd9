/*
 * A final subclass of u whose static block fills the four-entry array z by transforming one
 * character array at a time. Its a method checks the reader: an h reader is handed to its o
 * method. Any other reader has its i code read, or computed through access$4000 when it is 0, and
 * then rewritten: 13 becomes 9, 12 becomes 8, and 14 becomes 10. Any other code throws an
 * IllegalStateException whose message mixes z entries with values read from the reader.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u;

final class b extends u {
    /**
     * Filled only by the static block and read only when a method builds its exception message.
     */
    private static final String[] z;

    static {
        String[] pending = new String[4];
        String encoded = "";
        int stage = -1;
        String[] decoded = pending;
        int slot = 0;
        // Each pass of the outer loop transforms one array and stores it in the next slot of
        // pending.
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int skipXor;
            // Both branches lead to the per-character step below before the completion check at
            // the bottom can end the pass.
            if (length <= 1) {
                pos = 0;
                skipXor = 0;
            } else {
                pos = 0;
                skipXor = 1;
            }
            while (true) {
                if (skipXor == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    // XOR each character with a five-byte repeating key
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        // The key depends on the character's index modulo 5, so for example index
                        // 7 uses the case 2 value.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 5;
                                break;
                            case 1:
                                key = 87;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        // One character is handled per pass; the break returns to the completion
                        // check, which loops back here while characters remain.
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    skipXor = 1;
                    continue;
                }
                // Once pos reaches length, every character has been transformed and the string is
                // stored.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // stage records which slot comes next: -1 fills slot 0, 0 fills 1, 1 fills 2,
                    // and 2 fills 3 and then publishes the array.
                    switch (stage) {
                        case 0:
                            pending[slot] = value;
                            encoded = "";
                            slot = 2;
                            pending = decoded;
                            stage = 1;
                            continue outer;
                        case 1:
                            pending[slot] = value;
                            slot = 3;
                            pending = decoded;
                            encoded = "";
                            stage = 2;
                            continue outer;
                        case 2:
                            pending[slot] = value;
                            // z is assigned only after all four slots are set, so a reads a
                            // complete array.
                            z = decoded;
                            break outer;
                        default:
                            pending[slot] = value;
                            encoded = "";
                            slot = 1;
                            pending = decoded;
                            stage = 0;
                            continue outer;
                    }
                }
                skipXor = 0;
            }
        }
    }

    @Override
    public final void a(a_2 reader) {
        if (reader instanceof h) {
            ((h) reader).o();
        } else {
            int peeked = reader.i;
            // A code of 0 means none has been computed yet, so access$4000 computes one before the
            // checks.
            if (peeked == 0) {
                peeked = a_2.access$4000(reader);
            }
            // Only the codes 13, 12 and 14 are rewritten here; the reader's state changes only in
            // those cases.
            if (peeked == 13) {
                reader.i = 9;
            } else if (peeked == 12) {
                reader.i = 8;
            } else {
                // The message is built from z[3], z[0], z[2] and z[1], in that order, with reader
                // values between them.
                if (peeked != 14) {
                    throw new IllegalStateException(new StringBuilder(z[3]).append(reader.f()).append(z[0])
                            .append(a_2.access$4100(reader)).append(z[2]).append(reader.u()).append(z[1]).append(reader.q())
                            .toString());
                }
                reader.i = 10;
            }
        }
    }
}
