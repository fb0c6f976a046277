/*
 * Declares an empty interface with no request methods or constants.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

public interface GetUserPost {

}
