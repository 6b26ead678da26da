/*
 * Contract with a single boolean query, isAdd, for implementers to answer.
 */
package com.torvero.yayawang.photo;

public interface AddImage {

	boolean isAdd();

}
