/*
 * Builds the Register of symbol classes, each paired with a numeric id, that EDLReader passes to
 * the parser on every parse. It also holds g_pSymbols, a fixed list of grammar symbol names. The
 * two members are independent of each other in the code shown.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.Register;

public class EDLClasses
{
	/**
	 * A new Register is created on each call. EDLReader calls this once, in its constructor, and
	 * reuses the result for every load. The RegisterClass calls are not in numeric order of id.
	 */
	public static Register	RegisterClasses()
	{
		Register	pRegister  = new Register();
		// EDLReader casts the root's first child to EDLFile, and Compound finds EDLFile as its
		// parent by class, so both depend on the class registered here.
		pRegister.RegisterClass(EDLFile.class,					136);
		pRegister.RegisterClass(Structure.class,				118);
		pRegister.RegisterClass(CLink.class,					134);
		pRegister.RegisterClass(AEntity.class,					126);
		pRegister.RegisterClass(ParamLib.class,					51);
		pRegister.RegisterClass(InstrItem.class,				41);
		pRegister.RegisterClass(EntityLib.class,				77);
		pRegister.RegisterClass(Abstract.class,					99);
		pRegister.RegisterClass(Entity.class,					90);
		pRegister.RegisterClass(RArray.class,					63);
		pRegister.RegisterClass(RBool.class,					68);
		pRegister.RegisterClass(RChar.class,					67);
		pRegister.RegisterClass(REnum.class,					72);
		pRegister.RegisterClass(RFloat.class,					71);
		pRegister.RegisterClass(RInstr.class,					62);
		pRegister.RegisterClass(RInt.class,						61);
		pRegister.RegisterClass(RLink.class,					74);
		pRegister.RegisterClass(RLong.class,					70);
		pRegister.RegisterClass(RRange.class,					66);
		pRegister.RegisterClass(RString.class,					65);
		pRegister.RegisterClass(RStringSize.class,				64);
		pRegister.RegisterClass(RStruct.class,					73);
		pRegister.RegisterClass(RUint.class,					69);
		// Compound.compile searches for Descendant nodes by class, so the class paired with this
		// id decides which nodes it treats as children.
		pRegister.RegisterClass(Descendant.class,				100);
		// InitalValue is registered under three different ids, 56, 57 and 10, so one class serves
		// several symbols.
		pRegister.RegisterClass(InitalValue.class,				56);
		pRegister.RegisterClass(InitalValue.class,				57);
		pRegister.RegisterClass(InitalValue.class,				10);
		pRegister.RegisterClass(Globals.class,					52);
		pRegister.RegisterClass(TypeName.class,					122);
		pRegister.RegisterClass(InstanceName.class,				53);
		pRegister.RegisterClass(Description.class,				125);
		pRegister.RegisterClass(Ports.class,					89);
		pRegister.RegisterClass(Port.class,						113);
		pRegister.RegisterClass(PortName.class,					109);
		pRegister.RegisterClass(PortType.class,					111);
		pRegister.RegisterClass(PortMessageType.class,			110);
		pRegister.RegisterClass(PortCount.class,				112);
		pRegister.RegisterClass(Attribs.class,					117);
		pRegister.RegisterClass(Enumerate.class,				35);
		pRegister.RegisterClass(EnumerateTag.class,				34);
		pRegister.RegisterClass(EnumerateName.class,			33);
		pRegister.RegisterClass(States.class,					86);
		// Compound.compile also looks up EntityTypeNameDef, EntityExtends, LibraryName,
		// AbstractType, Description, DescriptionTxt, EntityTypeName, EntityInstName, CLink and
		// Attribs by class, each registered elsewhere in this list.
		pRegister.RegisterClass(Compound.class,					101);
		pRegister.RegisterClass(Mesh.class,						108);
		pRegister.RegisterClass(MeshDim.class,					104);
		pRegister.RegisterClass(MeshWrap.class,					102);
		pRegister.RegisterClass(MeshNoLinks.class,				107);
		pRegister.RegisterClass(MeshDimSize.class,				106);
		pRegister.RegisterClass(MeshDimSizeVal.class,			105);
		pRegister.RegisterClass(EntityTypeNameDef.class,		78);
		pRegister.RegisterClass(EntityTypeName.class,			79);
		pRegister.RegisterClass(EntityInstName.class,			80);
		pRegister.RegisterClass(EntityExtends.class,			84);
		pRegister.RegisterClass(Preamble.class,					31);
		pRegister.RegisterClass(PreambleName.class,				22);
		pRegister.RegisterClass(PreambleLibrary.class,			29);
		pRegister.RegisterClass(PreambleAuthor.class,			24);
		pRegister.RegisterClass(PreambleVersion.class,			26);
		pRegister.RegisterClass(PreambleDescription.class,		28);
		pRegister.RegisterClass(ParamDefEnum.class,				36);
		pRegister.RegisterClass(ParamDefStruct.class,			37);
		pRegister.RegisterClass(ParamDefInstr.class,			42);
		pRegister.RegisterClass(ParamDefLink.class,				46);
		pRegister.RegisterClass(ParamDefArray.class,			48);
		pRegister.RegisterClass(ParamDefArrayI.class,			49);
		pRegister.RegisterClass(InstrClassEnum.class,			38);
		pRegister.RegisterClass(InstrTag.class,					39);
		pRegister.RegisterClass(InstrSubTags.class,				40);
		pRegister.RegisterClass(RArrayElements.class,			58);
		pRegister.RegisterClass(REnumMin.class,					59);
		pRegister.RegisterClass(REnumMax.class,					60);
		pRegister.RegisterClass(AbstractType.class,				83);
		pRegister.RegisterClass(DescriptionTxt.class,			124);
		pRegister.RegisterClass(LibraryName.class,				96);
		pRegister.RegisterClass(State.class,					82);
		pRegister.RegisterClass(EntityParams.class,				88);
		pRegister.RegisterClass(ParamModifier.class,			81);
		pRegister.RegisterClass(LinkBus.class,					45);
		pRegister.RegisterClass(LinkTag.class,					44);
		pRegister.RegisterClass(Icon.class,						43);
		pRegister.RegisterClass(EntityParam.class,				87);
		pRegister.RegisterClass(EntityInterface.class,			97);
		pRegister.RegisterClass(ServiceName.class,				91);
		pRegister.RegisterClass(ServiceParamType.class,			92);
		pRegister.RegisterClass(ServiceParamName.class,			93);
		pRegister.RegisterClass(ServiceParameter.class,			94);
		pRegister.RegisterClass(Service.class,					95);
		pRegister.RegisterClass(CLinkDestPort.class,			132);
		pRegister.RegisterClass(CLinkDestType.class,			130);
		pRegister.RegisterClass(CLinkDestInst.class,			131);
		pRegister.RegisterClass(CLinkLinkWidth.class,			133);
		pRegister.RegisterClass(CLinkSrcInst.class,				128);
		pRegister.RegisterClass(CLinkSrcPort.class,				129);
		pRegister.RegisterClass(CLinkSrcType.class,				127);
		pRegister.RegisterClass(AttribItem.class,				116);
		pRegister.RegisterClass(AttribType.class,				114);
		pRegister.RegisterClass(AttribValue.class,				115);
		pRegister.RegisterClass(AttribName.class,				123);
		return(pRegister);
	}
	/**
	 * Grammar symbol names, ordered from character-level rules such as letters and digits up to
	 * project and edl_file. The array is public static final, but as with any Java array its
	 * elements can still be assigned.
	 */
	public static final String[]g_pSymbols	=
	{
		"lower_case_letter",
		"upper_case_letter",
		"hex_char",
		"digit",
		"letter",
		"letter_or_digit",
		"symbols_1",
		"symbols_2",
		"symbols_3",
		"symbols_4",
		"initial_char",
		"space_character",
		"new_line",
		"float",
		"comment_character",
		"comment",
		"comment_or_new_line",
		"white_space_type",
		"white_space",
		"integer",
		"natural",
		"project_name_letters",
		"preamble_name",
		"author_name_letters",
		"preamble_author",
		"version",
		"preamble_version",
		"string_letters",
		"preamble_description",
		"preamble_library",
		"preamble_item",
		"preamble",
		"type_of_elements",
		"enumerate_name",
		"enumerate_icon",
		"enumerate",
		"paramdef_enum",
		"paramdef_struct",
		"instr_class_enum",
		"instr_tag",
		"instr_sub_tags",
		"instr_item",
		"paramdef_instr",
		"link_icon",
		"link_tag",
		"link_bus",
		"paramdef_link",
		"element_type",
		"paramdef_array",
		"paramdef_arrayi",
		"paramlib_item",
		"paramlib",
		"globals",
		"instance_name",
		"hex_value",
		"negative",
		"initial_value",
		"initial_string",
		"no_of_elements",
		"range_min",
		"range_max",
		"rint",
		"rinstr",
		"rarray",
		"rstring_size",
		"rstring",
		"rrange",
		"rchar",
		"rbool",
		"ruint",
		"rlong",
		"rfloat",
		"renum",
		"rstruct",
		"rlink",
		"reference_parameter",
		"entitylib_item",
		"entitylib",
		"entity_type_name_def",
		"entity_type_name",
		"entity_inst_name",
		"modifier",
		"state",
		"abstract_type",
		"entity_extends",
		"entity_include",
		"entity_states",
		"entity_param",
		"entity_params",
		"entity_ports",
		"entity",
		"service_name",
		"service_param_type",
		"service_param_name",
		"service_parameter",
		"service",
		"library_name",
		"entity_interface",
		"entity_params",
		"abstract",
		"descendant",
		"compound",
		"mesh_wrap",
		"mesh_nolinks",
		"meshdim",
		"mesh_dim_size_val",
		"mesh_dim_size",
		"mesh_no_links",
		"mesh",
		"port_name",
		"message_type",
		"port_type",
		"no_of_ports",
		"port",
		"attrib_type",
		"attrib_value",
		"attrib_item",
		"attribs",
		"structure",
		"structure_item",
		"identifier_chars",
		"identifier",
		"type_name",
		"attrib_name",
		"description_txt",
		"description",
		"aentity",
		"src_type",
		"src_inst",
		"src_port",
		"dest_type",
		"dest_inst",
		"dest_port",
		"link_width",
		"clink",
		"project",
		"edl_file"
	};
}
