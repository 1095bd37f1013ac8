/*
 * Holds three char fields and two int fields; e starts at 1.
 */
package com.b.c.f.g;

final class b {
    char a;
    char b;
    char c;

    int d;
    int e = 1;

    b() {
    }
}
