-- 单点登录入口使用的表
CREATE TABLE IF NOT EXISTS sys_company (company_id VARCHAR(32) PRIMARY KEY, company_name VARCHAR(128), company_flag VARCHAR(32), theme VARCHAR(32));
CREATE TABLE IF NOT EXISTS sys_user (user_id VARCHAR(64) PRIMARY KEY, user_name VARCHAR(128), mobile_num VARCHAR(32), email VARCHAR(128), company_id VARCHAR(32));
CREATE TABLE IF NOT EXISTS sys_user_job (user_id VARCHAR(64), job_id VARCHAR(32), PRIMARY KEY (user_id, job_id));
CREATE TABLE IF NOT EXISTS sys_job_right (job_id VARCHAR(32), company_flag VARCHAR(32), func_id VARCHAR(32), oper_id VARCHAR(32), oper_flag VARCHAR(8));
CREATE TABLE IF NOT EXISTS sys_login_log (user_id VARCHAR(64), ip_address VARCHAR(64), admin_time VARCHAR(19), browser_version VARCHAR(512));
CREATE TABLE IF NOT EXISTS sys_db_info (db_id VARCHAR(64) PRIMARY KEY, db_name VARCHAR(128), project_id VARCHAR(64), admin_id VARCHAR(64));
CREATE TABLE IF NOT EXISTS sys_param (param_type VARCHAR(32), param_code VARCHAR(64), param_value VARCHAR(512), PRIMARY KEY (param_type, param_code));
