// Stand-in for the Gensee SDK's document (slides) info of a recording.
package com.gensee.entity;

public class DocInfo {
}
