package result;

import model.Coded;

/**
 * Result holder pairing a main code and subCode with an optional payload; the two-argument and
 * no-argument constructors leave data null, and the latter also leaves both codes at 0.
 */
public class TypedResult<T> implements Coded {
    public static final int CODE_ONE =1;
    public static final int CODE_TWO =2;

    public static final int CODE_THREE =3;
    public static final int CODE_FOUR =4;
    public static final int CODE_FIVE =5;



    public T data;

    public int code;

    public int subCode;

    public TypedResult(){

    }
    public TypedResult(int code,int subCode,T data){
        this.data=data;
        this.code = code;
        this.subCode = subCode;
    }
    public TypedResult(int code,int subCode){
        this.code = code;
        this.subCode = subCode;
    }
    @Override
    public int getCode() {
        return code;
    }
}
