/*
 * Holds one face match candidate: a confidence score with face, person, name and tag strings,
 * serializable under a fixed version id.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

public class FaceCandidate implements Serializable {

    private static final long serialVersionUID = -706021673453464482L;
    public double mConfidence;
    public String mFaceId;
    public String mPersonId;
    public String mPersonName;
    public String mTag;

}
