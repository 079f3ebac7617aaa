/*
 * Holds a fixed AES key string as a public constant, which other code reads directly by name.
 */
package com.galdarix.uhome.uplus.application;

public class AppConfig {
    /*---------------- 以下密钥禁止修改 ！！！*/
    public static final String AES_KEY = "e4R5h5DDghLDJiBTaGs7iJihjT2qkp9A5t+vx0uaP3Nsnz1CujiHO4Hyc+aGbUL9jTpWDW3QqPZSK5LrU/9CIZhC5jLhAsrQBXFboYPhEOMq6PNECSrg3gNVqPxHM3P7s1j9g4I7KuZZ283umHVi9Lc7yCCYU/fupQJJ50I9JNlK7fAvJjC6dd7L9aeHb1gfEAVanQP1DpQQM7VlRwK5NfsfYwhqhttjO6S/tjqfLr/KKCOyc1mwpPyoEznyAKlyLdzOakEr9VSmKK+KmlaMCRDO8NWuzYGDbfRjBINnG6duKdinvLhyJrhjLB+VzzIkxJNWXaqNK4EDbbxyf8YGpU==";

}
