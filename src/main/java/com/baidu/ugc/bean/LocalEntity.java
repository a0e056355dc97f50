package com.baidu.ugc.bean;

import java.io.Serializable;

/** Base of the local-album beans. */
public class LocalEntity implements Serializable {
}
