/* Stand-in for Banner 1.4's Transformer (page animations): the stand-in Banner turns pages plainly. */
package com.youth.banner;

public enum Transformer {
    Default
}
