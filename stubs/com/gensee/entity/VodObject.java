// Stand-in for the Gensee SDK's recording details.
package com.gensee.entity;

public class VodObject {
}
