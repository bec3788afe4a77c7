/*
 * Either packs index values into an 8-byte buffer or reads four signed bytes from a received one.
 * The two constructors fill different members, so getBytes holds data only for instances built
 * from ints.
 */
package com.calvanix.bean;

import com.tutk.IOTC.Packet;

public class IndexInfo {
    public int first,second;
    public int third;
    public int fourth;
    byte[] bytes = new byte[8];

    // bytes layout: [0]=index0, [1]=index1, [2]=index3, [4..7]=index2 little-endian
    public IndexInfo(int index0,int index1,int index2,int index3){
        // The casts keep the low 8 bits, so 300 is stored as 44; byte 3 stays zero.
        bytes[0] = (byte)index0;
        bytes[1] = (byte)index1;
        bytes[2] = (byte)index3;
        System.arraycopy(Packet.intToByteArray_Little(index2), 0, bytes, 4, 4);
    }

    public IndexInfo(byte[] b){
        // b must hold at least 4 bytes, and values above 127 come out negative.
        first = b[0];
        second = b[1];
        third = b[2];
        fourth = b[3];

    }

    public byte[] getBytes(){
        return bytes;
    }
}
