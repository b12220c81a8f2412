// Stand-in for the Gensee SDK's Q&A history entry.
package com.gensee.entity;

public class QAMsg {
}
