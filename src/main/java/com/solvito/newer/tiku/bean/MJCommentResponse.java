/*
 * Fixes Response's type argument to a list of Evaluation objects.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class MJCommentResponse extends Response<List<Evaluation>> {
}
