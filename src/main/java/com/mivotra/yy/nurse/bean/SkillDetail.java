package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

/**
 * 护理类型的一项技能 (没有代码读它的字段)
 */
public class SkillDetail implements Serializable{
}
